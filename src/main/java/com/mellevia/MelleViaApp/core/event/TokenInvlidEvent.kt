package com.mellevia.MelleViaApp.core.event

/**
 * token 失效
 *
 */
class TokenInvlidEvent
