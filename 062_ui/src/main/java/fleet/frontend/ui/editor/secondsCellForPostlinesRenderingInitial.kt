package fleet.frontend.ui.editor

internal fun secondsCellForPostlinesRenderingInitial(): Long = System.currentTimeMillis() / 1000
