package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message body base type (no registry serves it).
 */
public abstract class MessageBody {
}
