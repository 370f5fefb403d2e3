/*
 * Opens the scan_result page with ScanParams(true), reaching the host through the decode task's
 * camera callback.
 */
package com.pp040773.androidapps.qrviewer;

final class ScanResultNotifier implements Runnable {
    private DecodeTask task;

    ScanResultNotifier(DecodeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.owner.cameraPage.getHost().show(
                "scan_result",
                new ScanParams(true));
    }
}
