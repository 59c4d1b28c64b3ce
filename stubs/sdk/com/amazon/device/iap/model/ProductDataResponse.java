package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in: the Amazon store's answer to a product data request.
 */
public final class ProductDataResponse
{
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	/**
	 * Amazon's response also carries a request id, which this stub lacks.
	 */
	private final RequestStatus status_;
	private final Map<String, Product> productData_;
	private final Set<String> unavailableSkus_;

	public ProductDataResponse(RequestStatus status, Map<String, Product> productData, Set<String> unavailableSkus)
	{
		status_ = status;
		productData_ = productData;
		unavailableSkus_ = unavailableSkus;
	}

	public RequestStatus getRequestStatus()
	{
		return status_;
	}

	public Map<String, Product> getProductData()
	{
		return productData_;
	}

	public Set<String> getUnavailableSkus()
	{
		return unavailableSkus_;
	}
}
