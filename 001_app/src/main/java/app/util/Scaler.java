package app.util;

/**
 * Learns a scale from the values it is given and maps values with it.
 */
public interface Scaler {
    void update(double v);

    double transform(double v);

    double project(double v);
}
