/*
 * Marker for RPC replies that narrows NetconfReply without adding any methods.
 */
package com.e2e.stingray.core.data.model.netconf;

public interface RpcReply extends NetconfReply {

}
