package app.graph;

/**
 * Owns offset snap lines and paints what they show.
 */
interface SnapLineOwner extends Drawable {
}
