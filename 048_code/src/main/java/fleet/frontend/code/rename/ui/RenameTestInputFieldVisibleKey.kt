package fleet.frontend.code.rename.ui

import fleet.compose.theme.TestDataKey

/** Set on the rename input once it is shown, so UI tests can wait for it. */
val renameTestInputFieldVisibleKey: TestDataKey<Unit> = TestDataKey("rename.test.input.ready")
