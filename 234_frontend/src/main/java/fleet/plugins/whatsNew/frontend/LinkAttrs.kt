/*
 * Pairs a link's visible title with an optional target URL.
 */
package fleet.plugins.whatsNew.frontend

/**
 * url is nullable, so a link can carry a title without a target.
 */
data class LinkAttrs(val title: String, val url: String?)
