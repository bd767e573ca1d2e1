package app.graph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Exposes one RealizerConfiguration under a single flavor and returns that same instance on every
 * request.
 */
final class ConfigurationTransferable
implements Transferable {
    private final RealizerConfiguration configuration;

    ConfigurationTransferable(RealizerConfiguration configurationData) {
        this.configuration = configurationData;
    }

    /**
     * Any flavor equal to the one from TransferFlavors is accepted; others throw
     * UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(dataFlavor)) {
            return this.configuration;
        }
        throw new UnsupportedFlavorException(dataFlavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{TransferFlavors.getConfigurationFlavor()};
    }

    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return TransferFlavors.getConfigurationFlavor().equals(dataFlavor);
    }
}
