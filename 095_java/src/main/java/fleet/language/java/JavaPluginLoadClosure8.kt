/*
 * Factory returning a fresh JpsSingleRowMessageProcessor each time it is invoked.
 */
package fleet.language.java

import fleet.language.java.jps.JpsSingleRowMessageProcessor

internal object JavaPluginLoadClosure8 : () -> JpsSingleRowMessageProcessor {
  override fun invoke(): JpsSingleRowMessageProcessor = JpsSingleRowMessageProcessor()
}
