/*
 * Wraps each named Firebase component so that its factory runs inside a Tracer section named after
 * the component. processRegistrar returns the registrar's components in their original order, with
 * a new factory only for those whose name is not null. Unnamed components pass through unchanged.
 */
package tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    // Runs the component's factory inside a named trace section.
    private static Object createTraced(String name, Component component, ComponentContainer container) {
        try {
            Tracer.push(name);
            return component.getFactory().create(container);
        } finally {
            // The pop sits in finally, so a factory that throws still leaves every push matched by
            // a pop.
            Tracer.pop();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (Component<?> component : componentRegistrar.getComponents()) {
            final String name = component.getName();
            if (name != null) {
                // The lambda needs a final copy because the loop variable is reassigned on the
                // next line.
                final Component original = component;
                component = original.withFactory(container -> createTraced(name, original, container));
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
