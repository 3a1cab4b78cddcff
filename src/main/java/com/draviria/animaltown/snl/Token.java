/*
 * Pairs an integer with a player's piece image; SNLPopup passes the seat index as the integer and
 * moves the image directly.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.TextureAssetImage;

public class Token {
    
    int pos;
    TextureAssetImage image;
    
    public Token(int pos, TextureAssetImage image)
    {
        this.pos = pos;
        this.image = image;        
    }
}
