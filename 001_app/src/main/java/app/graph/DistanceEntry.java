/*
 * Queue entry pairing a node with its distance, a direction flag, a weight and a cost, ordered by
 * ascending distance.
 */
package app.graph;

import app.reflect.Node;
import app.util.DoubleUtil;

class DistanceEntry implements Comparable
{

    final boolean reverse;
    final double weight;
    final double cost;
    final Node node;
    final double distance;

    public DistanceEntry(double distance, Node node, boolean reverse, double weight,
                         double cost)
	{
		this.distance = distance;
		this.node = node;
		this.reverse = reverse;
		this.weight = weight;
		this.cost = cost;
	}

    public int compareTo(Object other)
	{
		DistanceEntry entry = (DistanceEntry) other;
        int r = DoubleUtil.compare(distance, entry.distance);
		if ( r != 0 ) {
			return r;
		}

		// On equal distance the non-reverse entry sorts first; weight, cost and node are ignored,
		// so distinct entries can compare equal.
		if ( reverse != entry.reverse ) {
			return reverse ? 1 : -1;
		}

		return 0;
	}
}
