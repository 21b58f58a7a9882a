/*
 * Callback pair through which filter work reports either the resulting image or an error message.
 */
package com.lorsanex.meitu.filter2;

import com.lorsanex.meitu.image.FilteredImage;

public interface FilterListener {
    void onFilterApplied(FilteredImage filteredImage);

    void onFilterFailed(String errorMessage);
}
