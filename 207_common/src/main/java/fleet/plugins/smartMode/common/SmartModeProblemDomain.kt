/*
 * Marker type that scopes the keys of a problem's data open map.
 */
package fleet.plugins.smartMode.common

interface SmartModeProblemDomain
