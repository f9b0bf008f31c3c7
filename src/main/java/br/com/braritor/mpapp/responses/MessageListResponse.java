/*
 * A reply holding a single message string.
 */
package br.com.braritor.mpapp.responses;

public class MessageListResponse {
    public String message;
}
