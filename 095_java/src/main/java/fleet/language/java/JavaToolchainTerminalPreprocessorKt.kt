/*
 * Fixes the JVM class name that holds this top-level setting. The setting gates whether
 * JavaToolchainTerminalPreprocessor changes JAVA_HOME and PATH.
 */
@file:JvmName("JavaToolchainTerminalPreprocessorKt")

package fleet.language.java

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.schemaForType
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer
import kotlin.reflect.typeOf

/**
 * Defaults to true and applies on every OS. It can be stored only in the local settings location,
 * and its Boolean schema is built lazily on first use.
 */
val addJavaToolchainKey: SettingsKey<Boolean> = SettingsKey("java.terminal.addJavaToolchain",
                                                            lazyOf(true),
                                                            Boolean.serializer(),
                                                            false,
                                                            EnumSet.allOf(Os.entries),
                                                            EnumSet.of(SettingsLocation.LOCAL),
                                                            lazy { schemaForType(typeOf<Boolean>(), true) })
