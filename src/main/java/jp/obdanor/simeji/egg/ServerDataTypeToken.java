package jp.obdanor.simeji.egg;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ServerDataTypeToken extends TypeToken<List<EggServerData>> {
    final EggsRequestTask owner;

    ServerDataTypeToken(EggsRequestTask owner) {
        this.owner = owner;
    }
}
