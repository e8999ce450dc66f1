package fleet.mercury.common

import fleet.api.FileAddress
import fleet.toolchain.protocol.ToolchainDescription

/**
 * The Xcode application of [description], as [xcodeApplication] gives it.
 */
fun getXcodeApplication(description: ToolchainDescription): FileAddress = description.xcodeApplication
