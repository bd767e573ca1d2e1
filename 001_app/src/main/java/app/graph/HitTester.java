/*
 * Single-method callback deciding whether a coordinate pair hits the given Flags value.
 */
package app.graph;

public interface HitTester {
  boolean hitTest(Flags source, double sourceX, double sourceY);
}
