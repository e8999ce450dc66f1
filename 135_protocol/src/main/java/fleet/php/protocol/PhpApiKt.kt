/*
 * Top-level keys and names for the PHP and Composer toolchains, the PHPUnit executable setting and
 * the language level, all placed in a JVM class named PhpApiKt.
 */
@file:JvmName("PhpApiKt")

package fleet.php.protocol

import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

val PHP_EXECUTABLE_KEY: ToolchainKey = ToolchainKey("php.executable.runtime")

val PHP_COMPOSER_EXECUTABLE_KEY: ToolchainKey = ToolchainKey("php.composer.executable.runtime")

const val PHPUNIT_EXECUTABLE: String = "phpunit.executable"

const val PHP_LANGUAGE_LEVEL: String = "php.language.level"

/**
 * Path segments in order, from the vendor folder down to the PHPUnit script.
 */
val PHPUNIT_VENDOR_PATH_FILE_PATH: List<String> = listOf("vendor", "phpunit", "phpunit", "phpunit")

val PHP_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("PHP")

val PHP_COMPOSER_KIND: ToolchainKind = ToolchainKind("PHP Composer")
