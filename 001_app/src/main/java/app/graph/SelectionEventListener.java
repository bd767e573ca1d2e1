/*
 * Refreshes the selection model when a graph event of type 3 carries the model's tracked object as
 * its data; every other event is ignored.
 */
package app.graph;

import app.reflect.GraphEvent;
import app.reflect.GraphListener;

class SelectionEventListener implements GraphListener {
  private final SelectionModel model;

  SelectionEventListener(SelectionModel model) {
    this.model = model;
  }

  public void onGraphEvent(GraphEvent e) {
    if (e.getType() == 3) {
      if (e.getData()
          .equals(SelectionModel.trackedObject(model))) {
        model.refresh();
      }
    }
  }
}
