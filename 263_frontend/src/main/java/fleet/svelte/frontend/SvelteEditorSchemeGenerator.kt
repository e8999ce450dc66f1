/*
 * Builds the editor color scheme for the Svelte language id.
 */
package fleet.svelte.frontend

import elnovia.model.EditorSchemeGenerator

internal class SvelteEditorSchemeGenerator() : EditorSchemeGenerator(SvelteId.name)
