package com.lorsanex.meitu.filter2;

import com.lorsanex.meitu.image.FilteredImage;

public interface FilterListener {
    void onFilterSelected(FilteredImage selectedImage);

    void onFilterFailed(String errorMessage);
}
