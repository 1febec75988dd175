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

    /** One process of the pair, with the service and receiver that run in it. */
    public static class DaemonConfiguration {
        final String mProcessName;
        final String mServiceName;
        final String mReceiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            mProcessName = processName;
            mServiceName = serviceName;
            mReceiverName = receiverName;
        }
    }
}
