package app.graph;

/**
 * Describes where a clamped line shows its anchor.
 */
interface SnapLineSpec {
}
