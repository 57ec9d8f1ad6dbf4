// Stand-in for Forge's ForgeConfigSpec: boolean settings kept in a TOML file through NightConfig.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/**
 * Unlike Forge's spec, which mods pass to registerConfig, this one loads only when bind is given a
 * path.
 */
public class ForgeConfigSpec {
    private final List<BooleanValue> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<BooleanValue> values) {
        this.values = values;
        for (BooleanValue value : values) value.spec = this;
    }

    /** Loads the file, puts each missing or wrong value back to its default, and writes it out. */
    public void bind(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = CommentedFileConfig.builder(file).sync().build();
        config.load();
        for (BooleanValue value : values) {
            if (!(config.get(value.path) instanceof Boolean)) config.set(value.path, value.defaultValue);
            config.setComment(value.path, value.comment);
        }
        config.save();
    }

    public void save() { config.save(); }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class BooleanValue implements Supplier<Boolean> {
        private final String path, comment;
        private final boolean defaultValue;
        private ForgeConfigSpec spec;

        private BooleanValue(String path, boolean defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /**
         * Reads the loaded config on each call and fails on the null config before bind, where
         * Forge's value caches and throws IllegalStateException.
         */
        @Override public Boolean get() { return spec.config.get(path); }

        public void set(Boolean value) { spec.config.set(path, value); }
    }
}
