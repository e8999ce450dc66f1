// Stands in for the team-tools API's visibility filter of dev configurations (circlet.rd.api.devconfig).
package circlet.rd.api.devconfig

/** Which dev configurations a listing gives: all those the user may use. */
enum class ConfigVisibility { All }
