/*
 * Registers a background worker that parses each shared settings file's document as JSON and
 * passes the parsed result to updateSettings for that file. The file location is logged at debug
 * level.
 */
package fleet.frontend.settings.entity

import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.document
import fleet.common.settings.parseConfigsFromDocument
import fleet.common.settings.updateSettings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.plugins.settings.common.SettingsParser
import fleet.plugins.settings.common.parseJsonConfig

fun ContributionScope.parseFrontendSettingsFiles() = worker("parse shared settings files") {
  parseConfigsFromDocument(
    SharedSettingsFile,
    SharedSettingsFile::document,
    ::parseJsonConfig,
  ) { sharedSettingsFile, result ->
    if (SettingsParser.log.isDebugEnabled) {
      SettingsParser.log.debug("Updating settings for ${sharedSettingsFile.location}...")
    }
    // The whole parsed result goes into the message, so this check keeps that string from being
    // built unless trace logging is on.
    if (SettingsParser.log.isTraceEnabled) {
      SettingsParser.log.trace("Updating settings for ${sharedSettingsFile.location}: $result")
    }

    updateSettings(sharedSettingsFile, result)
  }

}
