/*
 * Sends each incoming value to two scalers and two filters, one pair per axis. The static getters
 * read the four parts back. The one-argument constructor wires an invertible x scaler with default
 * y scaling and the horizontal and vertical filters.
 */
package app.graph;

import app.util.Scaler;
import app.util.ValueSink;

final class CompositeAccumulator implements ValueSink
{

    private final Scaler xScaler;
    private final Scaler yScaler;
    private final ValueFilter xFilter;
    private final ValueFilter yFilter;

    public CompositeAccumulator(boolean inverted)
	{
		this(new InvertibleScaler(inverted), Scalers.DEFAULT, ValueFilters.HORIZONTAL, ValueFilters.VERTICAL);
	}

    public CompositeAccumulator(Scaler xScaler, Scaler yScaler,
                                ValueFilter xFilter, ValueFilter yFilter)
	{
		this.xScaler = xScaler;
		this.yScaler = yScaler;
		this.xFilter = xFilter;
		this.yFilter = yFilter;
	}

    public void accept(double v)
	{
		// Every value reaches all four parts unconditionally, in this fixed order.
		xScaler.update(v);
		yScaler.update(v);
		xFilter.update(v);
		yFilter.update(v);
	}

    static Scaler getXScaler(CompositeAccumulator accumulator)
    {
        return accumulator.xScaler;
    }

    static Scaler getYScaler(CompositeAccumulator accumulator)
    {
        return accumulator.yScaler;
    }

    static ValueFilter getXFilter(CompositeAccumulator accumulator)
    {
        return accumulator.xFilter;
    }

    static ValueFilter getYFilter(CompositeAccumulator accumulator)
    {
        return accumulator.yFilter;
    }
}
