/*
 * Binds Product persistence to the products collection with STRING keys and no extra indexes; all
 * operations come from the generic base.
 */
package com.e2e.stingray.core.data.dao.product;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.product.Product;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class ProductDaoImpl extends AbstractDao<Product> implements ProductDao {

    public ProductDaoImpl() {
        // Uses KeyType.STRING, unlike the OBJECT_ID keys of the other DAOs here.
        super(KeyType.STRING, Product.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("products") MongoCollection<Product> collection) {
        this.collection = collection.withDocumentClass(Product.class);
    }
}
