// Stands in for the JSON value of the team-tools client runtime.
package runtime.json

/** A JSON value as the client runtime keeps it; the stores here hold it as it is. */
interface JsonElement
