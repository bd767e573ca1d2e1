package app.graph;

import java.awt.datatransfer.DataFlavor;

/**
 * The flavors under which graph data is transferred.
 */
final class TransferFlavors {
    private static final DataFlavor CONFIGURATION_FLAVOR =
        new DataFlavor(RealizerConfiguration.class, "Realizer configuration");

    private TransferFlavors() {
    }

    static DataFlavor getConfigurationFlavor() {
        return CONFIGURATION_FLAVOR;
    }
}
