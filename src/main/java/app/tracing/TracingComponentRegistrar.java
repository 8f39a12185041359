/*
 * Rewrites the component list of a Firebase ComponentRegistrar so that each named component's
 * factory creates its instance inside an android.os.Trace section labeled with that name.
 * Components whose name is null are passed through unchanged. The output keeps the registrar's
 * order.
 */
package app.tracing;

import android.os.Trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

  private static Object traceComponent(String componentName, Component oComponent, ComponentContainer container) {
    try {
      Trace.beginSection(componentName);
      return oComponent.getFactory().create(container);
    } finally {
      Trace.endSection();
    }
  }

  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> out = new ArrayList<>();
    for (Component<?> component : registrar.getComponents()) {
      String name = component.getName();
      // only named components are wrapped
      if (name != null) {
        // wrap the factory so that creating the component is traced under its name
        Component oComponent = component;
        component =
            oComponent.withFactory(
                container -> {
                  return traceComponent(name, oComponent, container);
                }
            );
      }
      out.add(component);
    }
    return out;
  }
}
