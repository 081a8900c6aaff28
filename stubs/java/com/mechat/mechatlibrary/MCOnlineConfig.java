package com.mechat.mechatlibrary;

/**
 * Stand-in for the MeChat customer-chat SDK's conversation settings (outside SDK, no registry
 * serves it); the app sets none.
 */
public class MCOnlineConfig {
}
