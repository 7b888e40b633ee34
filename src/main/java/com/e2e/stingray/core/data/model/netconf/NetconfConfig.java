package com.e2e.stingray.core.data.model.netconf;

import com.e2e.stingray.core.data.model.collection.CollectionProcessor;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

import java.util.List;

/**
 * Every field is a wrapper or a reference and starts as null. Check order and last for null before
 * unboxing them.
 */
public class NetconfConfig {
	
	@MongoId @MongoObjectId private String id;
	private String name;
	private NetconfConfigType type;
	private Integer order;
	private NetconfPredicate predicate;
	private List<NetconfRequest> requests;
	private CollectionProcessor<?> processor;
	private Boolean last;
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public NetconfConfigType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(NetconfConfigType type) {
		this.type = type;
	}

	/**
	 * @return the order
	 */
	public Integer getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(Integer order) {
		this.order = order;
	}

	/**
	 * @return the predicate
	 */
	public NetconfPredicate getPredicate() {
		return predicate;
	}

	/**
	 * @param predicate the predicate to set
	 */
	public void setPredicate(NetconfPredicate predicate) {
		this.predicate = predicate;
	}

	/**
	 * @return the requests
	 */
	public List<NetconfRequest> getRequests() {
		return requests;
	}

	/**
	 * @param requests the requests to set
	 */
	public void setRequests(List<NetconfRequest> requests) {
		this.requests = requests;
	}

	/**
	 * @return the processor
	 */
	public CollectionProcessor<?> getProcessor() {
		return processor;
	}

	/**
	 * @param processor the processor to set
	 */
	public void setProcessor(CollectionProcessor<?> processor) {
		this.processor = processor;
	}

	/**
	 * @return the last
	 */
	public Boolean isLast() {
		return last;
	}

	/**
	 * @param last the last to set
	 */
	public void setLast(Boolean last) {
		this.last = last;
	}


}
