/*
 * Checks that a configuration transferable hands out its configuration only for an equal data
 * flavor, and that the error handler returns whatever a task throws.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.junit.jupiter.api.Test;

class TransferTest {
    @Test
    void configurationIsHandedOutForAnEqualFlavorOnly() throws Exception {
        RealizerConfiguration configuration = new RealizerConfiguration("copied");
        ConfigurationTransferable transferable = new ConfigurationTransferable(configuration);
        // DataFlavor equality ignores the human-readable name, so a flavor for the same class
        // under another name still matches.
        DataFlavor equal = new DataFlavor(RealizerConfiguration.class, "another name");
        assertTrue(transferable.isDataFlavorSupported(equal));
        assertSame(configuration, transferable.getTransferData(equal));
        assertThrows(UnsupportedFlavorException.class, () -> transferable.getTransferData(DataFlavor.stringFlavor));
    }

    @Test
    void errorHandlerCollectsWhatATaskThrows() {
        ErrorHandler handler = new ErrorHandler();
        IllegalStateException failure = new IllegalStateException("broken");
        // run returns the thrown exception itself, and null when the task ends normally.
        assertSame(failure, handler.run(() -> { throw failure; }));
        assertNull(handler.run(() -> { }));
    }
}
