/*
 * A private interface that narrows openmap Key to keys whose second type argument is
 * NotebookModel.
 */
package fleet.frontend.debug

import fleet.util.openmap.Key

private interface NotebookModelKey<T>: Key<T, NotebookModel>
