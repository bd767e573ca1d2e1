/*
 * Shows the print dialog of the preview's printer job. If the user confirms, it prints and then
 * queues a PrintDoneTask on the Swing event thread. Cancelling prints nothing, and a
 * PrinterException is only printed to standard error, so no done task is queued.
 */
package app.graph;

import java.awt.print.PrinterException;

import javax.swing.SwingUtilities;

class PrintJobTask implements Runnable
{
	private final PrintHelper printHelper;
	private final GraphView panel;
	private final PrintPreview printJob;

	PrintJobTask(PrintHelper printHelper, GraphView panel, PrintPreview printJob)
	{
		this.printHelper = printHelper;
		this.panel = panel;
		this.printJob = printJob;
	}

	public void run()
	{
		if ( PrintPreview.getPrinterJob(PrintHelper.getPreview(printHelper))
				.printDialog() )
		{
			try
			{
                PrintPreview.getPrinterJob(PrintHelper.getPreview(printHelper)).print();
                SwingUtilities.invokeLater(new PrintDoneTask(this));
			}
			catch ( PrinterException e )
			{
				e.printStackTrace();
			}
		}
	}

    static GraphView getPanel(PrintJobTask task)
    {
        return task.panel;
    }

    static PrintPreview getPrintJob(PrintJobTask task)
    {
        return task.printJob;
    }
}
