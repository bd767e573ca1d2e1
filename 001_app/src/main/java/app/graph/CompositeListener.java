/*
 * Joins Observer and ViewportListener into one package-private listener type.
 */
package app.graph;

import app.util.Observer;
import app.util.ViewportListener;

interface CompositeListener extends Observer, ViewportListener {
}
