/*
 * Labels for the two clangd backends that the workspace plugin registers.
 */
package fleet.cpp.workspace

const val CLANGD_LABEL = "clangd"
const val CLANGD_INDEXER_LABEL = "clangd-indexer"
