package fleet.authentication

/**
 * Handle passed to commands that may ask the user for credentials (git, ssh); the prompts it
 * answers are handled by the extension functions of each caller and by AuthPromptCollector.
 */
class AuthHelper
