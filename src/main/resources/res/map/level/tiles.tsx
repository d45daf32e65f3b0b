<tileset name="tiles" tilewidth="32" tileheight="32"><image source="tiles.png" width="320" height="320"/></tileset>
