package app.status.callback;

import app.status.fragment.ContextListener;

/**
 * A {@link ContextListener} implemented by file loaders.
 */
public interface ContextAwareFileListener extends ContextListener {
}
