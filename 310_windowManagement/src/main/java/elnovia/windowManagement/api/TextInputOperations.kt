package elnovia.windowManagement.api

/**
 * What a focused text input offers the platform's input methods: its properties, and the
 * commands of TextInputOperationsCommands that place the candidate window and read the text.
 */
interface TextInputOperations : PropertyHolder<TextInputOperations>, CommandExecutor<TextInputOperations>
