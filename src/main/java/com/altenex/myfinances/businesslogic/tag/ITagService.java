/*
 * Contract for reading all tags and linking space-separated tag strings to an operation.
 */
package com.altenex.myfinances.businesslogic.tag;

import java.util.ArrayList;

public interface ITagService {
    ArrayList<Tag> getAllTags();

    void saveOperationTags(long operationId, String tags);

    void updateOperationTags(long operationId, String oldTags, String newTags);
}
