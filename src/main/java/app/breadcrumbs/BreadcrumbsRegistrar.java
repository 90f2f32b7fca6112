package app.breadcrumbs;

import logging.Logger;

/**
 * Breadcrumbs listener that only logs that no handler could be registered.
 * */

public class BreadcrumbsRegistrar implements BreadcrumbsListener {

    /**
     * The error is not included in the log message, so failures look the same whatever their
     * cause.
     */
    @Override
    public void onRegistrationFailed(BreadcrumbsError error) {
        Logger.getLogger().log("Could not register handler for breadcrumbs events.");
    }
}
