package app.graph;

/**
 * Something whose updates can be suspended and resumed.
 */
interface Restorable {
    void suspend();

    void resume();
}
