package fleet.plugins.jcef.frontend

import elnovia.windowManagement.api.Event

/** The data of this window event by name, such as [OriginalEvent]. */
internal val Event<*>.properties: Map<String, Any?> get() = data
