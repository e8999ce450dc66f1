/*
 * A marker interface that extends DocumentMarkupEntity and adds no members of its own.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.document.DocumentMarkupEntity

internal interface StressHighlighting : DocumentMarkupEntity
