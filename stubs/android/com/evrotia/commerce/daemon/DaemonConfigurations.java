/*
 * Stand-in for the daemon SDK (see DaemonClient): the pair of processes to keep alive.
 */
package com.evrotia.commerce.daemon;

public class DaemonConfigurations {

    final DaemonConfiguration mFirst;
    final DaemonConfiguration mSecond;

    public DaemonConfigurations(DaemonConfiguration first, DaemonConfiguration second) {
        mFirst = first;
        mSecond = second;
    }

    /**
     * One process of the pair, with the service and receiver that run in it. Starting the service
     * is enough to start its process, so the receiver is not used here.
     */
    public static class DaemonConfiguration {
        final String mProcessName;
        final String mServiceName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            mProcessName = processName;
            mServiceName = serviceName;
        }
    }
}
