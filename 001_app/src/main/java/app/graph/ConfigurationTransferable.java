package app.graph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Exposes one ConfigurationData under a single flavor and returns that same instance on every
 * request.
 */
final class ConfigurationTransferable
implements Transferable {
    private final ConfigurationData configuration;

    ConfigurationTransferable(ConfigurationData configurationData) {
        this.configuration = configurationData;
    }

    /**
     * Only the exact flavor instance from TransferFlavors is accepted. An equal but separate
     * DataFlavor throws UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        if (dataFlavor == TransferFlavors.getConfigurationFlavor()) {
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
