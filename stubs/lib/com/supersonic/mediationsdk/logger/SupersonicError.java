// Stand-in for the Supersonic SDK (com.supersonic.mediationsdk), which no registry serves: an error report.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final String errorMessage;

    public SupersonicError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
