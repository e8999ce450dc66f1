/*
 * Factory returning a fresh JpsMultipleRowMessageProcessor each time it is invoked.
 */
package fleet.language.java

import fleet.language.java.jps.JpsMultipleRowMessageProcessor

internal object JavaPluginLoadClosure9 : () -> JpsMultipleRowMessageProcessor {
  override fun invoke(): JpsMultipleRowMessageProcessor = JpsMultipleRowMessageProcessor()
}
