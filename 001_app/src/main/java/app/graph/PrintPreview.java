package app.graph;

import java.awt.print.PrinterJob;

/**
 * The preview of a print, holding the printer job.
 */
class PrintPreview {
    private final PrinterJob printerJob;

    PrintPreview(PrinterJob printerJob) {
        this.printerJob = printerJob;
    }

    static PrinterJob getPrinterJob(PrintPreview preview) {
        return preview.printerJob;
    }
}
