/*
 * Connector for a local server. Before trying the candidate addresses, it checks that the server
 * process is running and may start it; otherwise it accepts a CODEMETER_HOST setting as a remote
 * server. createConnection returns null when that check fails.
 */
package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.util.StaticLogger;
import com.solvalor.CodeMeter.util.profiling.CmProfiling;
import com.solvalor.CodeMeter.util.profiling.OsAbstraction;

import java.net.InetAddress;
import java.util.List;

public class NetworkConnectorLocalDM extends NetworkConnectorMultiple {
    CmProfiling profiling;
    OsAbstraction osAbstraction;

    public NetworkConnectorLocalDM(List<InetAddress> possibleConnections, int portNumber, int timeOutMs, CmProfiling profiling, OsAbstraction osAbstraction) {
        super(possibleConnections, portNumber, timeOutMs);
        this.profiling = profiling;
        this.osAbstraction = osAbstraction;
    }

    /**
     * Returns false when there is no OS abstraction. When the process is missing, the profile asks
     * to always start it, and starting is allowed, a failed or interrupted start gives false,
     * while a successful start is confirmed by checking the process again. The method is
     * synchronized, so two connects cannot run the check and start at the same time.
     */
    private synchronized boolean checkServer() {
        boolean found = true;
        if (osAbstraction == null) return false;
        String processName = osAbstraction.getCodeMeterFileName();
        found = osAbstraction.isProcessRunning(processName);
        if (!found) {
            if (profiling.getStartAlways() && osAbstraction.startingCodeMeterAllowed()) {
                try {
                    found = osAbstraction.startCodeMeter(profiling.getExePath(), processName);
                } catch (InterruptedException e) {
                    found = false;
                }
                if (!found) return false;
            } else {
                String hostVar = System.getenv("CODEMETER_HOST");
                // A non-blank CODEMETER_HOST counts as success even though no local process was
                // found.
                if (hostVar != null && !hostVar.trim().isEmpty()) {
                    StaticLogger.trace("CODEMETER_HOST has been found and no running CM instance has been found -- assuming running in docker with remote codemeter instance");
                    return true;
                }
                return false;
            }
            found = osAbstraction.isProcessRunning(processName);
        }
        return found;
    }

    @Override
    public NetworkConnectionInterface createConnection() {
        if (checkServer()) {
            return super.createConnection();
        }
        return null;
    }
}
